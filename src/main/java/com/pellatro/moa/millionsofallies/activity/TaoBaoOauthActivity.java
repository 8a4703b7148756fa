package com.pellatro.moa.millionsofallies.activity;

/**
 * The Taobao authorization page (the "url" the caller hands over), shown like any web page.
 */
public class TaoBaoOauthActivity extends WebActivity {
}
