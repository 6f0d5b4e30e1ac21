/*
 * Base address for the web service, kept in a public static field that any code can reassign.
 */
package com.renrofen.crickapi;

public class AppUrl {

    public static String baseUrl = "https://cricapi.com";

}
