package com.norvino.sopan.ui.me.consultorpour

import android.view.View

// btn_put 的点击暂不处理
val PutClickListener = View.OnClickListener() {


}
