// sftJs: shared script bundle of the pages
