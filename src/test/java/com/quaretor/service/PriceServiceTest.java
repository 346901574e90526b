/*
 * Checks the map that PriceService.loadPriceDetails builds from the reset database, both the
 * configured prices and the derived prices without VAT. A VAT value that is not a whole number
 * cuts the map short.
 */
package com.quaretor.service;

import static org.junit.Assert.*;

import com.quaretor.TestDatabase;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class PriceServiceTest {

	@Before
	public void setUp() throws Exception {
		TestDatabase.reset();
	}

	@Test
	public void loadPriceDetailsGivesThePricesAndThoseWithoutVat() {
		Map<String, Integer> prices = new PriceService().loadPriceDetails();

		assertEquals(Integer.valueOf(100), prices.get("FirstBookPrice"));
		assertEquals(Integer.valueOf(70), prices.get("SubsequentCombosPrice"));
		assertEquals(Integer.valueOf(20), prices.get("VATPercentage"));
		assertEquals(Integer.valueOf(100), prices.get("EBOOK_PRICE_WITHOUT_VAT"));
		assertEquals(Integer.valueOf(200), prices.get("DATABASE_PRICE_WITHOUT_VAT"));
		assertEquals(Integer.valueOf(260), prices.get("COMBO_PRICE_WITHOUT_VAT"));
		// With a whole-number VAT, the map holds 11 entries in all.
		assertEquals(11, prices.size());
	}

	@Test
	public void aFractionalVatStopsTheEntriesFromVatOn() throws Exception {
		// 17.5 cannot become an Integer, so only 7 entries remain and the VAT entry is absent.
		TestDatabase.execute("UPDATE SYSTEM_CONFIGURATION SET CONFIG_VALUE = '17.5' WHERE CONFIG_NAME = 'VAT_PERCENTAGE'");

		Map<String, Integer> prices = new PriceService().loadPriceDetails();

		assertEquals(7, prices.size());
		assertFalse(prices.containsKey("VATPercentage"));
	}
}
