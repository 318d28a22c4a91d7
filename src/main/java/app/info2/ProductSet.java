/*
 * Groups ProductInfo objects into a BaseInfo of type "productSet". The builder appends products in
 * call order, and the constructor copies the list, so later addProduct calls do not change a set
 * already created. No field carries FieldAlias, so toMap returns an empty map.
 */
package app.info2;

import java.util.ArrayList;
import java.util.List;

import sa.c_2;

public class ProductSet extends BaseInfo {

    @c_2("products")
    public final List<ProductInfo> products;

    public ProductSet(List<ProductInfo> products) {
        super("productSet");
        this.products = new ArrayList<>(products);
    }

    static public class ProductSetBuilder extends BaseInfoBuilder<ProductSet> {

        public List<ProductInfo> products;

        public ProductSetBuilder() {
            products = new ArrayList<>();
        }

        public ProductSetBuilder addProduct(ProductInfo product) {
            this.products.add(product);
            return this;
        }

        @Override
        public ProductSet create() {
            return new ProductSet(products);
        }
    }
}
