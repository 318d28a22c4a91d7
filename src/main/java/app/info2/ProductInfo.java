/*
 * Describes one product as a BaseInfo of type "productInfo". It holds a model, an ID model,
 * optional string metadata and a raw json string. toMap exposes the model and ID model under the
 * keys "model" and "idModel".
 */
package app.info2;

import java.util.HashMap;
import java.util.Map;

import sa.c_2;

/**
 * This class holds information on products.
 */
public class ProductInfo extends BaseInfo {

    @FieldAlias("model")
    @c_2("modelName")
    public final String productModel;

    @FieldAlias("idModel")
    @c_2("idModelName")
    public final String idModel;

    @c_2("metadata")
    public Map<String, String> metadata;

    @c_2("json")
    public String json;

    public ProductInfo(String productModel, String idModel, Map<String, String> metadata, String json) {
        super("productInfo");
        this.productModel = productModel;
        this.idModel = idModel;
        // A null map leaves metadata null. Otherwise the map is copied, so later builder puts do
        // not reach this object.
        if (metadata != null) {
            this.metadata = new HashMap<>(metadata);
        }
        this.json = json;
    }

    static public class ProductInfoBuilder extends BaseInfoBuilder<ProductInfo> {

        public String idModel;
        public String productModel;
        public Map<String, String> metadata;
        public String json;

        @Override
        public ProductInfo create() {
            return new ProductInfo(productModel, idModel,metadata,json);
        }

        public ProductInfoBuilder setIdModel(String value) {
            idModel = value;
            return this;
        }

        public ProductInfoBuilder putMetadata(String key, String value) {
            if (metadata == null) {
                this.metadata = new HashMap<>();
            }
            this.metadata.put(key, value);
            return this;
        }

        /**
         * The varargs are read as key/value pairs: setModel("X1", "color", "red", "size", "M")
         * stores color=red and size=M. A non-empty list replaces any metadata added earlier
         * through putMetadata. An empty list keeps the existing map.
         */
        public ProductInfoBuilder setModel(String model, String... metadata) {
            this.productModel = model;
            if (metadata.length > 0) {
                this.metadata = new HashMap<>();
                for (int i = 0; i < metadata.length; i += 2) {
                    this.metadata.put(metadata[i], metadata[i + 1]);
                }
            }
            return this;
        }
    }
}
