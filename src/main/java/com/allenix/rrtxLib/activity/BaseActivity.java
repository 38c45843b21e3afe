package com.allenix.rrtxLib.activity;

/**
 * Link between JspBaseActivity (the JS bridge page) and MyBaseActivity; it adds nothing.
 */
public class BaseActivity extends JspBaseActivity {
}
