/*
 * Type token that lets Gson parse a JSON array into ArrayList<HotTopicBean>.
 */
package com.ex.asus.baicai11.fragment

import com.ex.asus.baicai11.bean.HotTopicBean
import com.google.gson.reflect.TypeToken

class HotTopicBeanListToken :TypeToken< ArrayList<HotTopicBean>>()
