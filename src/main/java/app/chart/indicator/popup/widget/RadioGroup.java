/*
 * Tracks a list of RadioButtons and is not itself a view. select marks the matching button chosen,
 * clears the rest, and records its list position, which follows the order of add, in
 * selectedIndex.
 */
package app.chart.indicator.popup.widget;

import java.util.ArrayList;

public class RadioGroup {
	public ArrayList<RadioButton> buttons = new ArrayList<>();
	public int initialIndex = -1;
	public int selectedIndex = -1;
	public RadioGroup(){
		
	}
	public void add(RadioButton radioButton){
		buttons.add(radioButton);
	}
	public int getInitialIndex(){
		return initialIndex;
	}
	
	public int getSelectedIndex(){
		return selectedIndex;
	}
	public void setInitialIndex(int i){
		initialIndex = i;
	}
	public RadioButton findByTitle(String s){
		for(RadioButton radioButton: buttons){
			if(radioButton.getTitleText().equals(s))
				return radioButton;
		}
		return null;
	}
	public RadioButton getChosenButton(){
		for(RadioButton radioButton: buttons){
			if(radioButton.getChosen())
				return radioButton;
		}
		return null;
	}
	/**
	 * Matching uses equals. If r1 is not in the list, every button is cleared and selectedIndex
	 * keeps its old value.
	 */
	public void select(RadioButton r1){
		int count = buttons.size();
		
		for(int i=0; i<count; i++){
			
			if(buttons.get(i).equals(r1)){
				buttons.get(i).setChosen(true);
				selectedIndex = i;
			}
			else{
				buttons.get(i).setChosen(false);
			}
		}
	}
	public void selectAt(int i){
		RadioButton b = buttons.get(i);
		select(b);
	}
}
