// sdkJs: shared script bundle of the pages
