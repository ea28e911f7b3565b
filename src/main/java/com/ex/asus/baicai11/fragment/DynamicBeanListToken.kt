/*
 * Type token that lets Gson parse a JSON array into ArrayList<DynamicBean>.
 */
package com.ex.asus.baicai11.fragment

import com.ex.asus.baicai11.bean.DynamicBean
import com.google.gson.reflect.TypeToken

class DynamicBeanListToken :TypeToken< ArrayList<DynamicBean>>()
