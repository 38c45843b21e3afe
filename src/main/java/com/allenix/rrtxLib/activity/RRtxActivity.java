package com.allenix.rrtxLib.activity;

/**
 * Base of the H5 pages. Subclasses read the "url" extra and load their page themselves.
 */
public class RRtxActivity extends MyBaseActivity {
    protected String url;
}
