/*
 * Builds a map of whole-number prices and the VAT rate from the system configuration records. Each
 * value is found in two steps: the constant's text goes to PropertyLoader.getProperty, and the
 * result is the key looked up in the map from SystemConfigurationService. The returned map is
 * keyed by the constant's text, not by the looked-up key. Prices without VAT come from dividing by
 * one plus the rate and rounding. Any failure is logged, and the map comes back with only the
 * entries added before the failure.
 */
package com.quaretor.service;

import com.quaretor.utility.PropertyLoader;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class PriceService {

    /**
     * loadSystemConfigurationRecords is called again on every loadPriceDetails call.
     */
    private SystemConfigurationService systemConfigurationService = new SystemConfigurationService();

    /**
     * Constants that are passed to PropertyLoader also serve as keys in the returned map, so
     * renaming one changes both the lookup and what callers must read.
     */
    final String FIRST_BOOK_PRICE = "FirstBookPrice";

    final String FIRST_DATABASE_PRICE = "FirstDatabasePrice";

    final String FIRST_COMBO_PRICE = "FirstComboPrice";

    final String FIRST_COMBINATION_PRICE = "firstCombinationPrice";

    final String EBOOK_PRICE = "EBookPrice";

    final String SUBSEQUENT_BOOKS_PRICE = "SubsequentBooksPrice";

    final String SUBSEQUENT_DATABASES_PRICE = "SubsequentDatabasesPrice";

    final String SUBSEQUENT_COMBOS_PRICE = "SubsequentCombosPrice";

    final String SUBSEQUENT_COMBINATION_PRICE = "subsequentCombinationPrice";

    final String SUBSEQUENT_DATABASE_PRICE = "subsequentDatabasePrice";

    final String SUBSEQUENT_BOOK_PRICE = "subsequentBookPrice";

    final String IW_REPORT_NO_DOWNLOAD = "industryWatchReportNoDwnld";

    final String IW_REPORT_10_DOWNLOAD = "industryWatchReport10Dwnld";

    final String IW_REPORT_7_DAYS = "industryWatchReport7Days";

    final String SINGLE_SECTOR_REPORT_PRICE = "singleSectorReportPrice";

    final String VAT_PERCENTAGE = "VATPercentage";

    /**
     * This key and the two after it are used only as output keys and are never looked up through
     * PropertyLoader.
     */
    final String EBOOK_PRICE_WITHOUT_VAT = "EBOOK_PRICE_WITHOUT_VAT";

    final String DATABASE_PRICE_WITHOUT_VAT = "DATABASE_PRICE_WITHOUT_VAT";

    final String COMBO_PRICE_WITHOUT_VAT = "COMBO_PRICE_WITHOUT_VAT";

    private static Logger log = Logger.getLogger(PriceService.class);

    public Map<String, Integer> loadPriceDetails() {
        log.info("Loading price details...");
        Map<String, Integer> returnMap = new HashMap<>();
        // Get the System configuration records and prepare map for returning
        try {
            Map<String, String> sysConfigurations = systemConfigurationService
                    .loadSystemConfigurationRecords();
            // parseInt throws NumberFormatException when the looked-up value is null or not a
            // whole number, such as "49.99". Control then jumps to the catch, and every later key
            // is left out of the map.
            int firstBookPrice = Integer.parseInt(sysConfigurations.get(PropertyLoader
                    .getProperty(FIRST_BOOK_PRICE)));
            returnMap.put(FIRST_BOOK_PRICE, firstBookPrice);

            int firstDbPrice = Integer.parseInt(sysConfigurations.get(PropertyLoader
                    .getProperty(FIRST_DATABASE_PRICE)));
            returnMap.put(FIRST_DATABASE_PRICE, firstDbPrice);

            int firstComboPrice = Integer.parseInt(sysConfigurations.get(PropertyLoader
                    .getProperty(FIRST_COMBO_PRICE)));
            returnMap.put(FIRST_COMBO_PRICE, firstComboPrice);

            int eBookPrice = Integer.parseInt(sysConfigurations.get(PropertyLoader
                    .getProperty(EBOOK_PRICE)));
            returnMap.put(EBOOK_PRICE, eBookPrice);

            int subBooksPrice = Integer.parseInt(sysConfigurations.get(PropertyLoader
                    .getProperty(SUBSEQUENT_BOOKS_PRICE)));
            returnMap.put(SUBSEQUENT_BOOKS_PRICE, subBooksPrice);

            int subDbPrice = Integer.parseInt(sysConfigurations.get(PropertyLoader
                    .getProperty(SUBSEQUENT_DATABASES_PRICE)));
            returnMap.put(SUBSEQUENT_DATABASES_PRICE, subDbPrice);

            int subCombosPrice = Integer.parseInt(sysConfigurations.get(PropertyLoader
                    .getProperty(SUBSEQUENT_COMBOS_PRICE)));
            returnMap.put(SUBSEQUENT_COMBOS_PRICE, subCombosPrice);

            // The VAT rate must be a whole number here. A value of "17.5" fails parseInt, so the
            // double parse below never runs and no prices without VAT are produced.
            int vat = Integer.parseInt(sysConfigurations.get(PropertyLoader
                    .getProperty(VAT_PERCENTAGE)));
            returnMap.put(VAT_PERCENTAGE, vat);

            // The same value is parsed again as a double so that dividing by 100 keeps the
            // fraction. A rate of 20 gives 0.2, and vatPlusOne becomes 1.2.
            double vatInPercentage = (Double.parseDouble(sysConfigurations.get(PropertyLoader
                    .getProperty(VAT_PERCENTAGE))) / 100);
            double vatPlusOne = (1D + vatInPercentage);
            // Calculating prices without VAT and adding in return map
            double eBookPriceWithoutVat = Double
                    .parseDouble(sysConfigurations.get(PropertyLoader.getProperty(EBOOK_PRICE)))
                    / vatPlusOne;
            // With an e-book price of 120 and a VAT rate of 20, 120 / 1.2 = 100. Math.round
            // returns a long, which is cast to int, and a tie such as 99.5 rounds up to 100.
            returnMap.put(EBOOK_PRICE_WITHOUT_VAT, (int) Math.round(eBookPriceWithoutVat));

            double databasPriceWithoutVat = Double.parseDouble(sysConfigurations
                    .get(PropertyLoader.getProperty(FIRST_DATABASE_PRICE)))
                    / vatPlusOne;
            returnMap.put(DATABASE_PRICE_WITHOUT_VAT, (int) Math.round(databasPriceWithoutVat));

            //COMBO_FINAL_PRICE should be = (FIRST_COMBO_PRICE - FIRST_DATABASE_PRICE) + (FIRST_DATABASE_PRICE without VAT)
            double comboPriceWithoutVat = (Double.parseDouble(sysConfigurations.get(PropertyLoader
                                .getProperty(FIRST_COMBO_PRICE)))
                            - Double.parseDouble(sysConfigurations.get(PropertyLoader
                                    .getProperty(FIRST_DATABASE_PRICE)))
                            + Double.parseDouble(sysConfigurations.get(PropertyLoader
                                            .getProperty(FIRST_DATABASE_PRICE))) / vatPlusOne);
            // Example: a combo price of 300, a database price of 120 and a VAT rate of 20 give 300
            // - 120 + 100 = 280, so VAT is removed only from the database portion.
            returnMap.put(COMBO_PRICE_WITHOUT_VAT, (int) Math.round(comboPriceWithoutVat));

            
        } catch (Exception e) {
            // Catching Exception covers NumberFormatException, a NullPointerException if the
            // records map is null, and anything thrown by the service or PropertyLoader. Callers
            // get no error signal, only a map that may be missing keys.
            log.error("Error in loading price details", e);
        }
        log.info("returning price details " + returnMap);
        // Never null. An empty map means the first lookup or the record load failed.
        return returnMap;
    }
}
