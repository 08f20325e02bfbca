package com.zenvirex.www.eatandearn_r;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportSmokeTest extends AppTestSupport {
    @Test
    public void signInLandsOnOffers() throws Exception {
        signIn("R001");
        assertTrue(current() instanceof ListOffer_r);
        open(new TranSummary_r(), args("UserCode", "R001", "CODE", "", "ResId", "R001"));
        System.out.println("EEACTV rows: " + dh.selectViewName("select count(*) from EEACTV", null));
    }
}
