package com.elvano.sdk.drabetro.module.base.response;

public class CountryResponse extends BaseResponse {
    /**
     * data can be null; check it before reading country.
     */
    private InitCountry data;

    public InitCountry getData() {
        return data;
    }

    public void setData(InitCountry data) {
        this.data = data;
    }

    /** The player's country as the server sees it, and whether it is in the EU. */
    public static class InitCountry {
        private String country;
        /**
         * This is false when unset, so a missing flag reads as outside the EU.
         */
        private boolean eu;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public boolean isEu() {
            return eu;
        }

        public void setEu(boolean eu) {
            this.eu = eu;
        }
    }
}
