/*
 * Checks the login state by setting each stored value in turn and reading getHasLogin after every
 * change.
 */
package com.ralrizo.base.baseproject.constants;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logged in means the login flag and a token, as LoginPresenter stores them; logout clears either.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPrefUtilsTest {

    @Test
    public void loginNeedsFlagAndToken() {
        // Starts logged out, which relies on the stored preferences being empty when the test
        // begins.
        assertFalse(SharedPrefUtils.getHasLogin());

        SharedPrefUtils.putLogin(true);
        assertFalse(SharedPrefUtils.getHasLogin());

        SharedPrefUtils.putToken("bearer abc");
        assertTrue(SharedPrefUtils.getHasLogin());

        // An empty token counts as no token, even with the login flag still true.
        SharedPrefUtils.putToken("");
        assertFalse(SharedPrefUtils.getHasLogin());

        SharedPrefUtils.putToken("bearer abc");
        SharedPrefUtils.putLogin(false);
        assertFalse(SharedPrefUtils.getHasLogin());
    }
}
