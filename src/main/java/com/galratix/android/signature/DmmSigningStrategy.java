/*
 * Signpost's header signing strategy with no changes; the fixed serialVersionUID keeps its
 * serialized form stable, since signing strategies are Serializable.
 */
package com.galratix.android.signature;

import oauth.signpost.signature.AuthorizationHeaderSigningStrategy;

/**
 * OAuth署名をAuthorizationヘッダーで送る署名方式.
 */
public class DmmSigningStrategy extends AuthorizationHeaderSigningStrategy {
    private static final long serialVersionUID = 1L;
}
