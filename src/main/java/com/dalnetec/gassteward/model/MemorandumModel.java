/*
 * Declares no members of its own, so it holds only what TimeLineModel defines.
 */
package com.dalnetec.gassteward.model;

public class MemorandumModel extends TimeLineModel {

}
