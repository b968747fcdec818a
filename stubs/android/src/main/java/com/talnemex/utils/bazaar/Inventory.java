// Stand-in for the Cafe Bazaar in-app billing helper (not served): the purchases the store holds, by sku.
package com.talnemex.utils.bazaar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    Inventory(List<Purchase> list) {
        for (Purchase p : list) {
            purchases.put(p.getSku(), p);
        }
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
