// Stand-in for the game engine's native side of jp.co.gu3.purchasekit.Delegate, as a Robolectric
// shadow: it records and prints each call that reaches the engine. Only the example and the tests
// use it.
package engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.MetaProduct;
import jp.co.gu3.purchasekit.MetaPurchase;
import jp.co.gu3.purchasekit.Product;
import jp.co.gu3.purchasekit.Purchase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Delegate.class)
public class ShadowDelegate {
    /** Each call as its method name followed by its arguments, in the order they came. */
    public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());

    static void record(Object... call) {
        calls.add(call);
        StringBuilder line = new StringBuilder("engine <- " + call[0]);
        for (int i = 1; i < call.length; i++)
            line.append(i == 1 ? " " : ", ").append(text(call[i]));
        System.out.println(line);
    }

    static String text(Object value) {
        if (value instanceof Object[]) {
            StringBuilder list = new StringBuilder("[");
            for (Object item : (Object[]) value)
                list.append(list.length() > 1 ? ", " : "").append(text(item));
            return list.append("]").toString();
        }
        if (value instanceof Product) {
            Product product = (Product) value;
            return product.id + " " + product.localizedPrice + " (" + product.price + " " + product.currency + ")";
        }
        if (value instanceof Purchase)
            return ((Purchase) value).productId + " #" + ((Purchase) value).id;
        if (value instanceof MetaPurchase)
            return "meta " + ((MetaPurchase) value).data0;
        return String.valueOf(value);
    }

    /** The calls of one method, their arguments without the name. */
    public static List<Object[]> calls(String name) {
        List<Object[]> found = new ArrayList<Object[]>();
        synchronized (calls) {
            for (Object[] call : calls) {
                if (call[0].equals(name))
                    found.add(Arrays.copyOfRange(call, 1, call.length));
            }
        }
        return found;
    }

    @Implementation
    protected static void log(int level, String tag, String message) {
        record("log", level, tag, message);
    }

    @Implementation
    protected static void initResult(int resultCode) {
        record("initResult", resultCode);
    }

    @Implementation
    protected static void updateProductResult(int resultCode, MetaProduct meta, Product[] products) {
        record("updateProductResult", resultCode, meta, products);
    }

    @Implementation
    protected static void purchaseResult(int resultCode, MetaPurchase meta, Purchase[] purchases) {
        record("purchaseResult", resultCode, meta, purchases);
    }
}
