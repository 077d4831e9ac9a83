/*
 * Gives Gson a reified type token for parsing a list of FunItem.
 */
package com.norvino.sopan.base

import com.google.gson.reflect.TypeToken
import com.norvino.sopan.bean.FunItem

class FunItemListType : TypeToken<List<FunItem>>() {

}
