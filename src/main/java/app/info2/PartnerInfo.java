/*
 * Wraps a partner ID as a BaseInfo of type "partnerInfo". The builder refuses a null ID by
 * throwing IllegalStateException from create, and so from build. An empty string still passes.
 */
package app.info2;

import sa.c_2;

/**
 * Holds the partner ID.
 */
public class PartnerInfo extends BaseInfo {

    @c_2("partnerId")
    public final String partnerId;

    public PartnerInfo(String param1) {
        super("partnerInfo");
        partnerId = param1;
    }

    static public class PartnerInfoBuilder extends BaseInfoBuilder<PartnerInfo> {
        public String partnerId;

        public PartnerInfoBuilder setPartnerId(String value) {
            this.partnerId = value;
            return this;
        }

        @Override
        public PartnerInfo create() {
            if (partnerId == null) {
                throw new IllegalStateException("Cannot build PartnerInfo without a partner ID.");
            }

            return new PartnerInfo(partnerId);
        }
    }
}
