/*
 * Builds the kit's Product entries from Amazon product data, adding a currency code derived from
 * the user's marketplace and a numeric price parsed out of the store's display price string.
 */
package jp.co.gu3.purchasekit.services.amazon;

import java.util.Collection;
import java.util.Currency;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.Product;

public class AmazonProductData extends Product
{
    /**
     * Matches a run of digits with an optional decimal part.
     */
    static final Pattern regex = Pattern.compile("[0-9]+(?:\\.[0-9]+)?");

    public AmazonProductData(String currencyCode, com.amazon.device.iap.model.Product productData) {
        id = productData.getSku();
        localizedTitle = productData.getTitle();
        localizedDescription = productData.getDescription();
        localizedPrice = productData.getPrice();
        currency = currencyCode;
        price = getPrice(localizedPrice);
    }

    /**
     * Returns the first number found in the text, or 0.0 when there is none; for example "$0.99"
     * gives 0.99, while "1,200" gives 1 because the comma ends the match.
     */
    static double getPrice(String txt) {
        Matcher match = regex.matcher(txt);
        return (match.find()) ? Double.parseDouble(match.group(0)) : 0.0d;
    }

    /**
     * Treats the marketplace string as an ISO 3166 country code with no language and returns that
     * country's currency code, or null after logging when Currency rejects it.
     */
    static String getCurrencyCode(String marketPlace) {
        String currencyCode;
        try {
            Locale locale = new Locale("", marketPlace);
            currencyCode = Currency.getInstance(locale).getCurrencyCode();
        }
        catch (IllegalArgumentException e) {
            Delegate.log(
                1,
                "java.AmazonProductData.getCurrencyCode",
                "locale's country: " + marketPlace + " is not a supported ISO 3166 country. "
            );
            currencyCode = null;
        }

        return currencyCode;
    }

    static public Product[] toData(String marketPlace, Collection<com.amazon.device.iap.model.Product> productCollection) {
        // Computed once and shared by all products from the same response.
        String currencyCode = AmazonProductData.getCurrencyCode(marketPlace);
        com.amazon.device.iap.model.Product[] productArr = productCollection.toArray(new com.amazon.device.iap.model.Product[productCollection.size()]);
        Product[] products = new Product[productArr.length];
        for (int i = 0; i < productArr.length; i++) {
            products[i] = new AmazonProductData(currencyCode, productArr[i]);
        }

        return products;
    }
}
