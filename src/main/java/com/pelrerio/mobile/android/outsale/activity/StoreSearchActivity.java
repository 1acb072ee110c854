package com.pelrerio.mobile.android.outsale.activity;

public class StoreSearchActivity extends android.app.Activity {
}
