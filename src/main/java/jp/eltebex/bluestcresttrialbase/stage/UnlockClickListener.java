/*
 * Dialog click handler that reads the text field passed to its constructor. When the entry matches
 * a fixed code in either of two spellings, it sets the save data's sound mode to 21 and shows a
 * long toast.
 */
package jp.eltebex.bluestcresttrialbase.stage;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;
import jp.eltebex.bluestcresttrialbase.AppActivity;

class UnlockClickListener implements DialogInterface.OnClickListener
{
  private final EditText codeField;

  UnlockClickListener(EditText text)
  {
    codeField = text;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    String input = codeField.getText().toString();
    if (input.equals("PLUS1304") || input.equals("plus1304"))
    {
      SaveData.setSoundMode(21);
      Toast.makeText(AppActivity.getContext(), "プレイキャラクターがロイダーに変更されました。", Toast.LENGTH_LONG).show();
    }
  }
}
