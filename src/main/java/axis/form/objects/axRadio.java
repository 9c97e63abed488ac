/*
 * Radio object built on the check object, with one static registry shared by all radios that
 * groups them by m_domino. Each radio with a non-blank group registers on construction, takes its
 * position in the group as m_nIndex, and the registry records which index started checked so that
 * only one does. Checking through lu_setchecked or changeCheckState goes through setRadio, which
 * checks the target and unchecks the rest of its group. free unregisters the radio and drops a
 * group once it is empty.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties;
import axis.form.objects.base.axBaseView;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class axRadio extends axCheck
{
	private static axRadioGroup m_radioGroup;
	private int m_nIndex = -1;
	
	public class axRadioGroup
	{
		private HashMap<String, ArrayList<axRadio>> m_hashRadio;
		/**
		 * Index of the radio that started checked in each group, or -1 when there is none.
		 */
		private HashMap<String, Integer> m_hashCheck;
		
		private axRadioGroup()
		{
			if (m_hashRadio == null)
			{
				m_hashRadio = new HashMap<String, ArrayList<axRadio>>();
				m_hashCheck = new HashMap<String, Integer>();
			}
		}
		
		private void addRadio(String strGroup, axRadio radio)
		{
			int nIndex = 0;
			
			if (!m_hashRadio.containsKey(strGroup))
			{
				ArrayList<axRadio> arrayRadio = new ArrayList<axRadio>();
				
				arrayRadio.add(radio);
				m_hashRadio.put(strGroup, arrayRadio);
				m_hashCheck.put(strGroup, -1);

				nIndex = 0;
				radio.m_nIndex = nIndex;
			}
			else
			{
				m_hashRadio.get(strGroup).add(radio);
				
				nIndex = m_hashRadio.get(strGroup).size() - 1;
				radio.m_nIndex = nIndex;
			}
			
			// only one radio per group may start checked
			if (radio.m_bCheck)
			{
				// Example: A and B both start checked in one group. A gets index 0 and is
				// recorded; B gets index 1, which differs, so B starts unchecked.
				if (m_hashCheck.get(strGroup) >= 0)
				{
					if (m_hashCheck.get(strGroup) != nIndex)
						radio.m_bCheck = false;
				}
				else
					m_hashCheck.put(strGroup, nIndex);
			}
		}
		
		private void removeRadioGroup(String strGroup)
		{
			if (m_hashRadio != null)
			{
				if (m_hashRadio.containsKey(strGroup))
				{
					m_hashRadio.remove(strGroup);
				}
			}
			
			if (m_hashCheck != null)
			{
				if (m_hashCheck.containsKey(strGroup))
				{
					m_hashCheck.remove(strGroup);
				}
			}
		}
		
	     private void setRadio(axRadio target) 
	     {
	          String group = target.m_Prop.m_domino;

	          ArrayList<axRadio> g = m_hashRadio.get(group);

	          // Radios with a null or blank group were never registered, so for them this returns
	          // and nothing changes.
	          if (g == null) return;

	          for (int i = 0; i < g.size(); i++) 
	          {
	               if (i == g.indexOf(target))
	                    g.get(i).setCheckState(true);
	               else
	                    g.get(i).setCheckState(false);
	          }
	     }
	}
	
	private void setCheckState(boolean bCheck)
	{
		// Repaints only on a real change, so unchecking a group redraws just the radio that was
		// checked.
		if(m_bCheck != bCheck)
		{
			m_bCheck = bCheck;
			
			((axBaseView)m_pView).postInvalidate();
		}
	}
	
	public axRadio(Context context, fmProperties.foLayoutProperties prop,
			Rect rect)
	{
		super(context, prop, rect);

		m_bIsRadioObj = true;
		
		if (m_radioGroup == null)
		{
			m_radioGroup = new axRadioGroup();
		}
		
		String strGroup = prop.m_domino;
		
		if (strGroup != null)
		{
			if (strGroup.trim().length() > 0)
			{
				m_radioGroup.addRadio(m_Prop.m_domino, (axRadio) m_pSelf);
			}
		}
	}
	
	public void free()
	{
		if (m_radioGroup != null)
		{
			if (ObjectUtils.isStringExist(m_Prop.m_domino))
			{
				int index = m_radioGroup.m_hashCheck.get(m_Prop.m_domino);
				
				if (index == m_nIndex)
				{
					m_radioGroup.m_hashCheck.put(m_Prop.m_domino, -1);
				}
				
				m_radioGroup.m_hashRadio.get(m_Prop.m_domino).remove(this);
				
				// Dropping an empty group lets a later radio with the same name start a fresh
				// group at index 0.
				if (m_radioGroup.m_hashRadio.get(m_Prop.m_domino).size() == 0)
				{
					m_radioGroup.m_hashRadio.remove(m_Prop.m_domino);
					m_radioGroup.m_hashCheck.remove(m_Prop.m_domino);
				}
			}
		}
		
		super.free();
	}

	public String lu_getGroupName()
	{
		return m_Prop.m_domino;
	}
	
	public void lu_setchecked(boolean bCheck)
	{
		if (bCheck)
		{
			m_radioGroup.setRadio((axRadio) m_pSelf);
		}
		else
		{
			m_bCheck = bCheck;
			
			((axBaseView)m_pView).postInvalidate();
		}
		
	}
	
	public void changeCheckState()
	{
		// Clicking a checked radio leaves it checked; only an unchecked one takes the check from
		// the others.
		if (!m_bCheck)
		{
			m_radioGroup.setRadio((axRadio) m_pSelf);
		}
	}
	
	public static void clearRadioGroup(String strGroup)
	{
		if (m_radioGroup != null)
		{
			m_radioGroup.removeRadioGroup(strGroup);
		}
	}
}
