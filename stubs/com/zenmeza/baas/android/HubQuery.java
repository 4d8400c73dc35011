/* Stand-in for the backend SDK: a where text with ? parameters and an order, run as SQL (see HubStore). */
package com.zenmeza.baas.android;

public class HubQuery {

    public static Builder builder() {
        return new Builder();
    }

    public static class Criteria {
        final String where;
        final String[] params;
        final String orderBy;

        Criteria(String where, String[] params, String orderBy) {
            this.where = where;
            this.params = params;
            this.orderBy = orderBy;
        }
    }

    public static class Builder {
        private String where;
        private String[] params;
        private String orderBy;

        public Builder where(String where) {
            this.where = where;
            return this;
        }

        public Builder whereParams(String... params) {
            this.params = params;
            return this;
        }

        public Builder orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public Criteria criteria() {
            return new Criteria(where, params, orderBy);
        }
    }
}
