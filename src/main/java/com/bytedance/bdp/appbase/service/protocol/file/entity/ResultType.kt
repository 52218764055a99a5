package com.bytedance.bdp.appbase.service.protocol.file.entity

/** The outcome of a file operation in the mini program's sandbox. */
enum class ResultType {
    SUCCESS,
    FAIL,
    PARAM_ERROR,
    NO_SUCH_FILE,
    NOT_FILE,
    NOT_DIRECTORY,
    DIR_NOT_EMPTY,
    ALREADY_EXIST,
    PARENT_FILE_NOT_EXIST,
    OVER_SIZE,
    READ_PERMISSION_DENIED,
    WRITE_PERMISSION_DENIED
}
