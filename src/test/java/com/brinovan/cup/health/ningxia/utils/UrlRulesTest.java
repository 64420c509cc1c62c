/*
 * Checks three URL and string helpers. isSpecialH5Url and isCashierH5Url are tested against paths
 * under AppConstants.BASE_URL, appendAppParams on null and blank input, and countOccurrences on
 * colons.
 */
package com.brinovan.cup.health.ningxia.utils;

import com.brinovan.cup.health.ningxia.AppConstants;
import com.brinovan.cup.health.ningxia.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UrlRulesTest extends AppTest {

    @Test
    public void rootPagesAreTheTabPagesUnderTheBaseUrl() {
        String base = AppConstants.BASE_URL;
        assertTrue(StringCheckUtils.isSpecialH5Url(AppConstants.INDEX_URL));
        // A query string does not stop a page from matching.
        assertTrue(StringCheckUtils.isSpecialH5Url(base + "/mobileapp/toOtherHomePage?from=pay"));
        assertTrue(StringCheckUtils.isSpecialH5Url(base + "/mobileapp/msgcenter/listView"));
        assertTrue(StringCheckUtils.isSpecialH5Url(base + "/mobileapp/appUser/toPerson"));
        assertFalse(StringCheckUtils.isSpecialH5Url(base + "/mobileapp/hospital/list"));
        // The same path on another host is not a root page.
        assertFalse(StringCheckUtils.isSpecialH5Url("https://other.example/mobileapp/toHomePage"));
        assertFalse(StringCheckUtils.isSpecialH5Url(" "));

        // The cashier check accepts this home page but not the message centre, even though both
        // are root pages.
        assertTrue(StringCheckUtils.isCashierH5Url(base + "/mobileapp/toOtherHomePage"));
        assertFalse(StringCheckUtils.isCashierH5Url(base + "/mobileapp/msgcenter/listView"));
    }

    @Test
    public void appParamsLeaveABlankUrlAlone() {
        assertNull(WebLoginUtil.appendAppParams(null));
        // A blank URL comes back unchanged.
        assertEquals(" ", WebLoginUtil.appendAppParams(" "));
    }

    @Test
    public void identityCodesAreToldByTheirColons() {
        // An identity code has two colons, while a URL has one from its scheme.
        assertEquals(2, EnvironmentUtils.countOccurrences("DJ:640102199001011234:A1", ":"));
        assertEquals(1, EnvironmentUtils.countOccurrences("https://hospital.example/a", ":"));
        assertEquals(0, EnvironmentUtils.countOccurrences("", ":"));
    }
}
