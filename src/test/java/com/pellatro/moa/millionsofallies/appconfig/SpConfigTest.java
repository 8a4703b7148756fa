package com.pellatro.moa.millionsofallies.appconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Values saved under one spelling are read under the other (MainActivity saves, the lists read). */
@RunWith(RobolectricTestRunner.class)
public class SpConfigTest {
    @Test
    public void pairsSpelledInAnotherCaseShareTheValue() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(SpConfig.getInstance(context).getUserInfo());
        SpConfig.getInstance(context).saveWWKey("wk");
        SpConfig.getInstance(context).savewwId("wi");
        SpConfig.getInstance(context).savednId("dn");
        assertEquals("wk", SpConfig.getInstance(context).getwwKey());
        assertEquals("wi", SpConfig.getInstance(context).getwwId());
        assertEquals("dn", SpConfig.getInstance(context).getdnId());
    }
}
