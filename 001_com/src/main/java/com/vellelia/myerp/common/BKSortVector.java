/*
 * Vector that sorts itself in place on sort(), using a recursive quicksort whose ordering comes
 * only from the Compare passed to the constructor.
 */
package com.vellelia.myerp.common;

import java.util.Vector;

public class BKSortVector<T> extends Vector<T>{

	private static final long serialVersionUID = 1L;

	private Compare compare;
	
	public BKSortVector(Compare comp){
	  compare=comp;	
	}
	
	public void sort(){
		int n=this.size();
		this.quickSort(0, n-1);
	}
	
	/**
	 * Partitions around the last element: i moves right past smaller elements and j moves left to
	 * one not greater than the pivot, and out-of-place pairs are swapped. Then the pivot is
	 * swapped into position i, and each side is sorted.
	 */
	private void quickSort(int left,int right){
		if(right>left){
			T pivot=this.elementAt(right);
			int i=left-1;
			int j=right;
			while(true){
				while(compare.lessThan(this.elementAt(++i),pivot));
				while(j>0){
					if (compare.lessThanOrEqual(this.elementAt(--j),pivot)){
						break;
					}
				}
				if(i>=j){
					break;
				}
				else{
					this.swap(i, j);
				}	
			}
			this.swap(i, right);
			this.quickSort(left, i-1);
			this.quickSort(i+1, right);
		}
	}
	
	private void swap(int loc1,int loc2){
		T temp=this.elementAt(loc1);
		this.setElementAt(this.elementAt(loc2), loc1);
		this.setElementAt(temp, loc2);
	}
}
