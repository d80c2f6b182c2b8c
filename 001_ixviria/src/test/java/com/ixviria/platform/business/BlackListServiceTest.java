/*
 * Adds one national UK number, then checks it is stored as digits in international form without
 * the plus, refused when added again in +44 form, found in national, +44 and 0044 forms, and gone
 * after one delete by its +44 form.
 */
package com.ixviria.platform.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixviria.platform.vo.BlackListMsisdnVO;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * Numbers are blacklisted once, in normalised form, found in any UK form, and removed.
 */
public class BlackListServiceTest {

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(false);
	}

	@Test
	public void addFindAndRemoveNumbers() throws Exception {
		// A run-unique 11-digit number: a time of 1700000123456 gives "00123456", national
		// 07700123456 and international +447700123456.
		String national = "077" + String.valueOf(System.currentTimeMillis()).substring(5);
		String international = "+44" + national.substring(1);
		BlackListService service = BlackListService.getInstance();
		BlackListMsisdnVO vo = service.create(new BlackListMsisdnVO(national, new Date(), 23));
		try {
			assertEquals(international.substring(1), vo.getMsisdn());
			// A duplicate in another spelling yields null instead of a second row.
			assertNull(service.create(new BlackListMsisdnVO(international, new Date(), 24)));
			assertTrue(service.isOnBlackList(national));
			assertTrue(service.isOnBlackList(international));
			assertEquals(1, service.findByMsisdn("0044" + national.substring(1)).size());
			assertEquals(23, service.findById(vo.getId()).getReasonCode());
			assertTrue(service.findAllBlackListedAndReturnAsListOfNumbers().contains(vo.getMsisdn()));
		} finally {
			// Runs even when an assert fails, and removes exactly the one row.
			assertEquals(1, service.delete(international));
		}
		assertFalse(service.isOnBlackList(national));
		assertNull(service.findById(vo.getId()));
	}
}
