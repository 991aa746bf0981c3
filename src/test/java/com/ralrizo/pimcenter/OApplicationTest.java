/*
 * Checks under Robolectric that the application built from the manifest is OApplication and that
 * its database session already works at start, with an empty user table.
 */
package com.ralrizo.pimcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrizo.base.baseproject.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OApplicationTest {

    @Test
    public void manifestApplicationStartsWithItsDatabase() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof OApplication);
        assertEquals(0, BaseApplication.getDaoSession().getUserModelDao().count());
    }
}
