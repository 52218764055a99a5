package com.solrolor.provider

import androidx.core.content.FileProvider

/**
 * FileProvider 业务自定义类
 */
class AppFileProvider : FileProvider()
