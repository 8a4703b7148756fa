package com.pellatro.moa.millionsofallies.entity;

/**
 * Event asking the "mine" tab to reload the user.
 */
public class MineRefreshInfo {
}
