package com.solrenia.cn;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
