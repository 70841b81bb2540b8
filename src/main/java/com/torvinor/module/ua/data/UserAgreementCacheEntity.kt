package com.torvinor.module.ua.data

/** A stored agreement record (saved and read back as JSON by UALocalDataSourceImpl). */
class UserAgreementCacheEntity
