/*
 * A HashMap from String to String, which MakeUrl reads as query parameters.
 */
package com.calbedor.mainhd.entity;

import java.util.HashMap;

public class StringHashMap extends HashMap<String, String> 
{
}
