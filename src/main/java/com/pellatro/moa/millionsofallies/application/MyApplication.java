package com.pellatro.moa.millionsofallies.application;

import android.app.Application;

public class MyApplication extends Application {
}
