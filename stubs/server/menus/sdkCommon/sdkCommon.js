// sdkCommon: shared script bundle of the pages
