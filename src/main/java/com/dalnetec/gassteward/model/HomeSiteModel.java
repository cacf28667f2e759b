/*
 * Home-page site entry that adds nothing to the followed-site model it extends.
 */
package com.dalnetec.gassteward.model;

public class HomeSiteModel extends AttentionModel {
}
