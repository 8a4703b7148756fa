package com.pellatro.moa.millionsofallies.appconfig;

/**
 * EventBus event posted by LoginActivity after a successful login.
 */
public class LoginInfo {
}
