package com.lanvedex.androidapp.features.browse.contentdiscovery.categorydetails

import android.os.Bundle
import com.lanvedex.androidapp.features.browse.books.BrowseBooksViewModel

/** One category's books, with the category's description above them. */
class CategoryDetailsViewModel(args: Bundle?) : BrowseBooksViewModel(args)
