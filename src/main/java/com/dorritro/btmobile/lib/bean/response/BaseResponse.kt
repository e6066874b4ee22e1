package com.dorritro.btmobile.lib.bean.response

import com.dorritro.btmobile.lib.bean.base.Resp

/**
 * The envelope every app API call answers with: the same type as Resp, so a BaseResponse can be
 * passed to BaseRepository.request and stored where a Resp is expected.
 */
typealias BaseResponse<T> = Resp<T>
