package com.ex.asus.baicai11.app

object UserCenter {
    /**
     * @return true - 登录状态 ,  false - 未登录 / 注销状态
     */
    fun judgeLogin(): Boolean {
        // This always returns false, so every caller treats the user as logged out.
        return false
    }
}
