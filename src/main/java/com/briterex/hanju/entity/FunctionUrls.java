package com.briterex.hanju.entity;

import java.util.LinkedHashMap;

/**
 * The config's function_urls: function name to address. ParseWebView hands it on to the parse
 * page as JSON, so every entry the config holds is kept as it is.
 */
public class FunctionUrls extends LinkedHashMap<String, String> {
}
