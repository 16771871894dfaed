/*
 * Stand-in for the make-request result model of the DMM link ID SDK (see DmmGamesLinkIdSdk): the
 * body the game's callback URL answered, handed back in the login result as
 * "makeRequestResponseModel".
 */
package com.galratix.games.api.opensocial;

import java.io.Serializable;

public class DmmGamesMakeRequestApi {

    public static class Response {

        public static class Model implements Serializable {
            private static final long serialVersionUID = 1L;
            private final String mBody;

            public Model(String body) {
                mBody = body;
            }

            public String getBody() {
                return mBody;
            }
        }
    }
}
