package com.dorritro.btmobile.lib.widget

class MenuPopupView
