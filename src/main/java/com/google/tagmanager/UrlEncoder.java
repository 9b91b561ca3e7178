package com.google.tagmanager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Percent-encodes a string's UTF-8 bytes for a URL; a space becomes %20.
 */
final class UrlEncoder {
  public static String encode(String string) throws UnsupportedEncodingException {
    // URLEncoder writes a space as '+' and a literal '+' as %2B, so each '+' left is a space.
    return URLEncoder.encode(string, "UTF-8").replace("+", "%20");
  }
}
