package com.solrolor.provider

import support.core.content.BaseFileProvider

/**
 * FileProvider 业务自定义类
 */
class AppFileProvider : BaseFileProvider()
