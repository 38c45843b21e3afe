// nSdkJs: shared script bundle of the pages
