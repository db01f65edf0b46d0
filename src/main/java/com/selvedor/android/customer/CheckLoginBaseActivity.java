/*
 * Base class for the screens that need a logged-in user. With no stored auth token it opens
 * LoginActivity and finishes itself; after logging in, LoginActivity returns to MainActivity, from
 * where the user opens the screen again. Subclasses call super.onCreate first.
 */
package com.selvedor.android.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selvedor.android.customer.mineFragmentPages.login.LoginActivity;
import com.selvedor.android.customer.utils.AuthToken;

public abstract class CheckLoginBaseActivity extends MyBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //未登录则先登录
        if (AuthToken.getInstance().getAuthToken().isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
}
