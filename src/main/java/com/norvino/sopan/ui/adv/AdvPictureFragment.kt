/*
 * Plays a local-image advert inside AdvActivity and decides when it ends. initUi reads the skip
 * flag, link, duration and picture paths from the arguments built by newInstance, sets up the
 * tv_next countdown or skip label, and fills a ViewPager through ImageCycleAdapter. Each exit
 * (timer finish, skip tap, or a tap on the last image) goes through onPictureFinish, which cancels
 * the shared countDownTimer before calling AdvActivity.normalFinish; only the last-image tap
 * passes the link.
 */
package com.norvino.sopan.ui.adv

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.norvino.sopan.R
import com.norvino.sopan.framework.vm.IViewModel
import com.norvino.sopan.framework.ui.IFragment
import com.zendemex.base.dao.CurrentData
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder

class AdvPictureFragment : IFragment<IViewModel>() {

    /**
     * Held so that onPictureFinish and onDestroyView can cancel the running countdown; it stays
     * null when duration is 0 or less.
     */
    private var countDownTimer:CountDownTimer?=null
    private var imageAdapter:ImageCycleAdapter?=null

    override fun getLayoutId(): Int {
        return R.layout.fragment_adv_picture
    }

    override fun loadData() {

    }



    @SuppressLint("SetTextI18n")
    override fun initUi() {
        super.initUi()

        val bundle = arguments

        if(bundle!=null){
            // These defaults only matter if the Bundle lacks the key, because newInstance always
            // puts skip and puts duration as 10 when it is null.
            val skip = bundle.getInt(AdvActivity.ADV_SKIP, 1)//0表示不跳过
            var toUrl = bundle.getString(AdvActivity.ADV_URL)
            val duration = bundle.getInt(AdvActivity.ADV_DURATION, 10)
            val pictures = bundle.getStringArrayList(AdvActivity.ADV_PICTURE)
            Log.d("mylog", "AdvPictureFragment pictures is " + pictures + " -- duration is " + duration + "  --- skip is " + skip + "  --toUrl is " + toUrl)
            if (skip == 0) {//不可跳过
                requireView().findViewById<AppCompatTextView>(R.id.tv_next).visibility = View.GONE
                if (duration > 0) {//有时长
                    //不显示跳过按钮
                    requireView().findViewById<AppCompatTextView>(R.id.tv_next).visibility = View.VISIBLE
                    // Tapping the countdown does nothing while skipping is off, so in this branch
                    // only the timer can end the advert.
                    requireView().findViewById<AppCompatTextView>(R.id.tv_next).setOnClickListener(NoOpClickListener)//设置点击无操作
                    // The timer runs one extra second so the label counts down the whole duration:
                    // with duration 5 it lasts 6000 ms, ticks show about 5 and count down, then
                    // onFinish ends the advert without a link.
                    object : CountDownTimer((duration + 1) * 1000L, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_next).text =
                                (millisUntilFinished / 1000).toString()
                        }

                        override fun onFinish() {
                            //跳转页面
                            onPictureFinish("")
                        }
                    }.apply {
                        countDownTimer = this
                        start()
                    }
                }
            } else {
                //显示跳过按钮
                requireView().findViewById<AppCompatTextView>(R.id.tv_next).visibility = View.VISIBLE

                if (duration > 0) {//有时长
                    object : CountDownTimer((duration + 1) * 1000L, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_next).text =
                                (millisUntilFinished / 1000).toString() + " 跳过"
                        }

                        override fun onFinish() {
                            //跳转页面
                            onPictureFinish("")
                        }
                    }.apply {
                        countDownTimer = this
                        start()
                    }
                } else {
                    // With no duration there is no timer, so the advert stays until the user taps
                    // skip or the last image.
                    requireView().findViewById<AppCompatTextView>(R.id.tv_next).text = "跳过"
                }

                // A skip tap passes an empty scheme, so normalFinish adds no link extra.
                requireView().findViewById<AppCompatTextView>(R.id.tv_next).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        onPictureFinish("")
                    }

                })
            }
            requireView().findViewById<ViewPager>(R.id.vp_banner).apply {
                // pictures must be non-null here; the adapter gets the same list and shows one
                // page per path.
                imageAdapter = ImageCycleAdapter(requireContext(), pictures!!)
                imageAdapter!!.setOnAdvItemClickListener(object :
                    ImageCycleAdapter.OnAdvItemClickListener {
                    override fun onAdvItemClick() {
                        // toUrl is handed over as the scheme, and normalFinish forwards it only
                        // when it is not empty or "null".
                        onPictureFinish(toUrl)
                    }
                })
                this.adapter = imageAdapter
            }

        }

    }

    /**
     * Reports the current login state whatever doIt is.
     */
    override fun isLogin(doIt: Boolean): Boolean {
        return CurrentData.getInstance().isLogin
    }

    /**
     * Cancels the timer first so that a pending onFinish cannot call normalFinish a second time;
     * does nothing if the fragment is not attached to an AdvActivity.
     */
    private fun onPictureFinish(scheme: String?){
        countDownTimer?.cancel()
        activity?.apply {
            if(this != null && this is AdvActivity){
                (this as AdvActivity).normalFinish(scheme)
            }
        }
    }

    override fun onDestroyView() {
        // Stopping the timer here keeps onTick from calling requireView after the view is gone,
        // which would throw.
        countDownTimer?.cancel()
        Log.d("mylog","广告cancel了")
        super.onDestroyView()
    }

    /**
     * Page adapter where each page is a newly built image view that is added to the pager and
     * returned as its own key, so isViewFromObject is a plain equality check and destroyItem just
     * removes the view.
     */
    class ImageCycleAdapter(val context: Context,val image:List<String>) : PagerAdapter() {
        private var listener: OnAdvItemClickListener? = null

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            return image.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val leaveView = createImageView(image[position], position)
            container.addView(leaveView)
            return leaveView
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view==`object`
        }

        private fun createImageView(url: String, position: Int): SimpleDraweeView {
            val mSplashImageView = SimpleDraweeView(context)
            val layoutParams1 = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            mSplashImageView.layoutParams = layoutParams1
            val hierarchy =
            GenericDraweeHierarchyBuilder(context.resources)
                    .setPlaceholderImage(R.drawable.iv_default_big)
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build()
            mSplashImageView.hierarchy = hierarchy
            mSplashImageView.setImageURI("file://" + url)
            mSplashImageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Only the last page reports a click; taps on earlier pages are ignored, and
                    // nothing happens if no listener was set.
                    if (position == image.size - 1) {
                        listener?.onAdvItemClick()
                    }
                }
            })

            return mSplashImageView
        }

        fun setOnAdvItemClickListener(listener: OnAdvItemClickListener) {
            this.listener = listener
        }

        interface OnAdvItemClickListener {
            fun onAdvItemClick()
        }

    }


    companion object {

        fun newInstance(pictures: ArrayList<String>,skip:Int,toUrl:String?,duration:Int?) = AdvPictureFragment().apply {
            arguments = Bundle().apply {
                putStringArrayList(AdvActivity.ADV_PICTURE, pictures)
                putInt(AdvActivity.ADV_SKIP, skip)
                putString(AdvActivity.ADV_URL, toUrl)
                // A null duration falls back to 10 seconds, matching the activity's default.
                putInt(AdvActivity.ADV_DURATION,duration?:10)
            }
        }
    }

}
