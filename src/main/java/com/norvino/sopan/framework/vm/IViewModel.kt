package com.norvino.sopan.framework.vm

import androidx.lifecycle.ViewModel

/** Base of the app's view models. */
abstract class IViewModel : ViewModel()
