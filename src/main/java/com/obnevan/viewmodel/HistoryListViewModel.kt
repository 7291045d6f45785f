/*
 * Declares a named ArrayList type of HistoryListViewModelItem with no members of its own.
 */
package com.obnevan.viewmodel

import java.util.ArrayList

class HistoryListViewModel : ArrayList<HistoryListViewModelItem>()
