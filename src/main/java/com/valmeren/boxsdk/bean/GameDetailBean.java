/*
 * Holds one game task's detail data as a Serializable bean. Every field is public and also has a
 * plain getter and setter that read or store it with no checks, conversion or copying. An unset
 * field therefore reads as null, or 0 for the numeric ones. Several amounts, such as
 * advertTotalPrice, taskReward and surplusDays, are kept as strings, while surplusTime is a long.
 */
package com.valmeren.boxsdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only when the list objects in imgUrl, taskStep and
 * taskCategoryVos, and their elements, are themselves serializable.
 */
public class GameDetailBean implements Serializable {
    /**
     * Defaults to 0 when never set, which cannot be told apart from an explicit 0.
     */
    public int activation;
    public String advertId;
    public String advertIntro;
    public String advertName;
    /**
     * Kept as text, so the caller must parse it before any sum or comparison.
     */
    public String advertTotalPrice;
    public String appPkgName;
    public String downloadUrl;
    public String gameArea;
    public String gameId;
    public String gameName;
    public String grade;
    public String icon;
    public List<String> imgUrl;
    public String rewardStatus;
    public int showType;
    public String status;
    public String surplusDays;
    /**
     * Unlike surplusDays, which is text, this is a long; nothing in the bean keeps the two
     * consistent.
     */
    public long surplusTime;
    public String taskId;
    public String taskReward;
    public String totalRecharge;
    public String winGoldTotal;
    public List<GameTaskCategory> taskCategoryVos;
    public List<String> taskStep;

    public int getActivation() {
        return activation;
    }

    public String getAdvertId() {
        return advertId;
    }

    public String getAdvertIntro() {
        return advertIntro;
    }

    public String getAdvertName() {
        return advertName;
    }

    public String getAdvertTotalPrice() {
        return advertTotalPrice;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getGameArea() {
        return gameArea;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGrade() {
        return grade;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in the bean.
     */
    public List<String> getImgUrl() {
        return imgUrl;
    }

    public String getRewardStatus() {
        return rewardStatus;
    }

    public int getShowType() {
        return showType;
    }

    public String getStatus() {
        return status;
    }

    public String getSurplusDays() {
        return surplusDays;
    }

    public long getSurplusTime() {
        return surplusTime;
    }

    /**
     * Returns the stored reference, or null if it was never set.
     */
    public List<GameTaskCategory> getTaskCategoryVos() {
        return taskCategoryVos;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskReward() {
        return taskReward;
    }

    public List<String> getTaskStep() {
        return taskStep;
    }

    public String getTotalRecharge() {
        return totalRecharge;
    }

    public String getWinGoldTotal() {
        return winGoldTotal;
    }

    public void setActivation(int activation) {
        this.activation = activation;
    }

    public void setAdvertId(String advertId) {
        this.advertId = advertId;
    }

    public void setAdvertIntro(String advertIntro) {
        this.advertIntro = advertIntro;
    }

    public void setAdvertName(String advertName) {
        this.advertName = advertName;
    }

    public void setAdvertTotalPrice(String advertTotalPrice) {
        this.advertTotalPrice = advertTotalPrice;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setGameArea(String gameArea) {
        this.gameArea = gameArea;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Stores the given reference as is: a later change to the caller's list changes the bean too,
     * and null is accepted.
     */
    public void setImgUrl(List<String> imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setRewardStatus(String rewardStatus) {
        this.rewardStatus = rewardStatus;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSurplusDays(String surplusDays) {
        this.surplusDays = surplusDays;
    }

    /**
     * Any long is stored, including negative values.
     */
    public void setSurplusTime(long surplusTime) {
        this.surplusTime = surplusTime;
    }

    /**
     * Accepts null or an empty list alike; no check is made here.
     */
    public void setTaskCategoryVos(List<GameTaskCategory> taskCategoryVos) {
        this.taskCategoryVos = taskCategoryVos;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskReward(String taskReward) {
        this.taskReward = taskReward;
    }

    public void setTaskStep(List<String> taskStep) {
        this.taskStep = taskStep;
    }

    public void setTotalRecharge(String totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public void setWinGoldTotal(String winGoldTotal) {
        this.winGoldTotal = winGoldTotal;
    }
}
