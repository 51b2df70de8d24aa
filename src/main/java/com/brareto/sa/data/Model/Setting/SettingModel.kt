package com.brareto.sa.data.Model.Setting

/**
 * The answer of user/condition, whose fields nothing reads.
 */
class SettingModel
